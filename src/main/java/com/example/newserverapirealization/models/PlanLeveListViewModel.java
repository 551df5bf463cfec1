/*
 * List-row model that pairs a DevelopmentPlan with a checked flag, so a list can track which plan
 * rows are selected.
 */
package com.example.newserverapirealization.models;

import com.example.newserverapirealization.json.DevelopmentPlan;

public class PlanLeveListViewModel {
    private boolean mChecked;
    private DevelopmentPlan mDevelopmentPlan;

    /**
     * Both values are stored as passed, and either can be replaced later through its setter.
     */
    public PlanLeveListViewModel(boolean checked, DevelopmentPlan developmentPlan) {
        mChecked = checked;
        mDevelopmentPlan = developmentPlan;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public DevelopmentPlan getDevelopmentPlan() {
        return mDevelopmentPlan;
    }

    public void setDevelopmentPlan(DevelopmentPlan developmentPlan) {
        mDevelopmentPlan = developmentPlan;
    }
}
