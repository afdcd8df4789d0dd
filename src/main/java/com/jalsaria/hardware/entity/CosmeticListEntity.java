/*
 * Bundles three lists from the product catalogue: brands, products and colours.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class CosmeticListEntity {
    /**
     * Each list is stored and returned by reference and is null until set; this class does not
     * link the three lists to each other.
     */
    private List<BrandInfo> brandInfos;
    private List<ProductInfo> productInfos;
    private List<ColorInfo> colorInfos;

    public List<BrandInfo> getBrandInfos() {
        return brandInfos;
    }

    public void setBrandInfos(List<BrandInfo> brandInfos) {
        this.brandInfos = brandInfos;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public List<ColorInfo> getColorInfos() {
        return colorInfos;
    }

    public void setColorInfos(List<ColorInfo> colorInfos) {
        this.colorInfos = colorInfos;
    }
}
