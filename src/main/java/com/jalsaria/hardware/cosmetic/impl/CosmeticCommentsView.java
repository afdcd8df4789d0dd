/*
 * Receives the comment list that CosmeticDataHelper.loadComments fetches; there is no error
 * callback.
 */
package com.jalsaria.hardware.cosmetic.impl;

import com.jalsaria.hardware.entity.CosmeticCommentsEntity;

import java.util.List;

public interface CosmeticCommentsView {

    void showComments(List<CosmeticCommentsEntity> list);

}
