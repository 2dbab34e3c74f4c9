/*
 * Stand-in for com.github.florent37.singledateandtimepicker.dialog.DoubleDateAndTimePickerDialog
 * (not served). The app only declares a field of type Builder and never builds a dialog.
 */
package com.github.florent37.singledateandtimepicker.dialog;

public class DoubleDateAndTimePickerDialog {

    public static class Builder {
    }
}
