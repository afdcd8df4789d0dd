/*
 * Checked library exception that carries an integer code alongside its message.
 */
package com.library.error;

/**
 * Exception carrying a numeric code
 */
public class CodedException extends LibraryException
{
	public int getCode()
	{
		return code;
	}

	
	public CodedException(int aCode, String msg)
	{
		super(msg);
		this.code = aCode;
	}

	private int code;

}
