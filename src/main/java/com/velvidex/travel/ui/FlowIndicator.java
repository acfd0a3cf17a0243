package com.velvidex.travel.ui;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    
    /**
     *  set the current ViewFlow. This method is called by the ViewFlow when the
     *  indicator is attached to the ViewFlow 
     * @param view
     */
    public void setViewFlow(ViewFlow view);
    
    /**
     * h and v are the new scroll position, oldh and oldv the previous one.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
