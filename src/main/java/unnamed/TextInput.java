package unnamed;

/**
 * The text written in DetailScreen, shown over the lines of its box.
 */
final class TextInput extends TextBlock {

	String text = "";

	public final void setText(String s) {
		text = s;
		// Clearing first keeps exactly one line, so new text replaces the old instead of adding to
		// it.
		items.removeAllElements();
		addLine(s, Colors.textColor);
	}
}
