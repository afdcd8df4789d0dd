/*
 * Base checked exception for library errors, built from a message only.
 */
package com.library.error;

public class LibraryException extends Exception
{
	private static final long serialVersionUID = 3854772125385537971L;

	public LibraryException(String msg)
	{
		super(msg);
	}
}
