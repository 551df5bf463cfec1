package com.s2s.fm.listner;

import com.s2s.fm.entity.addtraining.PracticeEntity;

/**
 * Reports a click on a practice item's edit option, with the item and its position.
 */
public interface DeleteContentClicked {
    void onEditBtnClickListner(PracticeEntity pEntity, int cPosition);
}
