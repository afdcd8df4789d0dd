/*
 * Callback contract a cosmetics view implements to receive an error message or a filtered product
 * list.
 */
package com.jalsaria.hardware.skin.cosmetics;

import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;

import java.util.List;

public interface CosmeticsContract {

    interface Callback{
        void showMessage(String message);
        void showProducts(List<CosmeticsPruductsEntity> list);
    }

}
