/*
 * Callbacks for the per-row and single-check results sent by CosmeticDataHelper.
 */
package com.jalsaria.hardware.cosmetic.impl;

public interface CosmeticActionView {

    void onItemFinished(int position);

    void showItemError(int position, String message);

    void onSuccess();

    void showErrorMessage(String message);

}
