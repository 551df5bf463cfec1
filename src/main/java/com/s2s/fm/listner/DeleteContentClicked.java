package com.s2s.fm.listner;

import com.s2s.fm.entity.addtraining.PracticeEntity;

/**
 * Reports a delete click on a practice item with its position.
 */
public interface DeleteContentClicked {
    void onDeleteBtnClickListner(PracticeEntity pEntity, int cPosition);
}
