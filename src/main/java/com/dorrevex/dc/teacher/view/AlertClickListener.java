package com.dorrevex.dc.teacher.view;

/**
 * Buttons of an AlertDialogFragment.
 */
public interface AlertClickListener {

    void doNegativeClick();

    /**
     * @param reference the dialog's "reference" argument (for instance a download path)
     */
    void doPositiveClick(String reference);
}
