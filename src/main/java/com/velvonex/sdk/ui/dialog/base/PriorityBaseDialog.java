/*
 * Queues dialogs by priority through a static map shared by every subclass instance. show displays
 * a dialog only when no registered dialog has a higher priority, and dismiss then shows the
 * highest one left. For example, while priority 3 is showing, a priority 2 dialog is only
 * registered; dismissing 3 removes it and shows 2.
 */
package com.velvonex.sdk.ui.dialog.base;

import android.content.Context;

import java.util.HashMap;

/**
 * 功能：带优先级的弹框基类
 */
public class PriorityBaseDialog extends BaseDialog {

    /**
     * Holds one entry per priority value, so registering a second dialog with the same priority
     * replaces the first.
     */
    private static final HashMap<Integer, PriorityBaseDialog> dialogHashMap = new HashMap<>();
    protected int priority;

    public PriorityBaseDialog(final Context context, final int priority) {
        super(context);
        this.priority = priority;
    }

    public PriorityBaseDialog(final Context context, final int themeResId, final int priority) {
        super(context, themeResId);
        this.priority = priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void show() {
        try {
            if (!hasHighPriorityDialog()) {
                setNotFocusable();
                super.show();
                clearNotFocusable();
            }
            // Registered even when not shown, so it waits here until a higher dialog is dismissed.
            dialogHashMap.put(priority, this);
        } catch (Exception e) {
            e.printStackTrace();
            // A dialog that cannot show (its activity has gone) leaves the queue.
            if (dialogHashMap.get(priority) == this) dialogHashMap.remove(priority);
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // Only this dialog's own entry: an equal priority shown later keeps its place.
            if (dialogHashMap.get(priority) == this) dialogHashMap.remove(priority);
            final PriorityBaseDialog dialog = dialogHashMap.get(getHighestPriority());
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有高优先级的弹框
     *
     * @return true 有高优先级的弹框
     */
    private boolean hasHighPriorityDialog() {
        for (final int priority : dialogHashMap.keySet()) {
            // The comparison is strictly greater, so a dialog with an equal priority still shows.
            if (priority > this.priority) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取高优先级的弹框id
     *
     * @return 优先级
     */
    private int getHighestPriority() {
        // Starting from 0 means that when no positive key remains, key 0 is looked up, and if it
        // is absent nothing is shown.
        int priority = 0;
        for (final int currentPriority : dialogHashMap.keySet()) {
            if (currentPriority > priority) {
                priority = currentPriority;
            }
        }
        return priority;
    }

}
