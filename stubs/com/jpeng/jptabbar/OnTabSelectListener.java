/*
 * Stand-in for the tab bar's listener: asked before a tab is selected, told after.
 */
package com.jpeng.jptabbar;

public interface OnTabSelectListener {

    /** 选中第 index 个 tab 后调用 */
    void onTabSelect(int index);

    /** 选中前询问，返回 true 则不切换 */
    boolean onInterruptSelect(int index);
}
