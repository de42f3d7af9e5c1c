package unnamed;

/**
 * Receives the actions of the widgets: fire on a focused item, a tab change, a dialog's answer.
 */
public interface ActionListener {
    /**
     * code is what the sender passes: a Container passes its selected index, a Container2 the
     * position of its focused button.
     */
    void onAction(Object sender, int code);
}
