/*
 * Collects text from the player on LCDUI screens and hands it back to the game. setMode picks an
 * input layout from a numeric mode. Modes 1, 2, 4, 5 and 6 (any text) and modes 3, 10 and 12
 * (numeric) reuse one Form holding a 16-character TextField. Modes 9, 11, 13 and 14 use a
 * 50-character TextBox prefilled from savedText. The screen is shown through MainCanvas2's MIDlet
 * once the game has started, and through MyMidlet before that. OK restores the canvas in full
 * screen and then calls host.onAction with this object and the mode. Cancel only restores the
 * canvas.
 */
package unnamed;

import engine.base.MyMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputScreen implements CommandListener, ItemCommandListener {
	private Command backCommand = new Command("返回", Command.BACK, 0); //返回
	private Command okCommand = new Command("确定", Command.OK, 0); //确定
	private Command cancelCommand = new Command("取消", Command.CANCEL, 0); //取消

    private Form form;
    private TextBox textBox;
    private TextField textField;
    private Alert alert;
    /**
     * Receives onAction(this, mode) after OK; when it is null, OK just returns to the canvas.
     */
    public ActionListener host;

    /**
     * Static, so the prefill text is shared by every InputScreen; when it is null the TextBox
     * starts empty.
     */
    public static String savedText = null;
    
    /**
     * Created on first use with this object as listener; later calls return the same Form.
     */
    private Form getForm() {
        if (form == null) {
            form = new Form(null);
            form.setCommandListener(this);
        }

        return form;
    }
    
    public final TextBox getTextBox() {
        if (textBox == null) {
            textBox = new TextBox(null, null, 100, TextField.ANY);
            textBox.setCommandListener(this);
        }

        return textBox;
    }
    
    /**
     * The field gets no listener of its own; its OK and Cancel commands belong to the Form.
     */
    public final TextField getTextField() {
        if (textField == null) {
            textField = new TextField(null, null, 16, TextField.ANY);
        }

        return textField;
    }

    private Alert getAlert() {
        if (alert == null) {
            alert = new Alert(null);
        }

        return alert;
    }

    /**
     * Last value passed to setMode; it is handed back to host so the host can tell which input
     * finished.
     */
    private byte mode;

    /**
     * An unknown mode changes no widgets but still shows the Form, with whatever it last held.
     */
    public final void setMode(byte value) {
        mode = value;

        switch (mode) {
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
        	setupTextField(null,TextField.ANY);
        	break;
        case 3:
        case 10:
        case 12:
        	setupTextField(null,TextField.NUMERIC);
        	break;
        case 9:
        case 11:
        case 13:
        case 14:
        	// Calling getTextBox first guarantees that the textBox field used on the next lines is
        	// not null.
        	getTextBox().setString("");
			textBox.removeCommand(okCommand);
			textBox.removeCommand(backCommand);
			
			textBox.setString("");

            textBox.setTitle("信息编辑");
            textBox.setMaxSize(50);
            if (savedText != null){
            	textBox.setString(savedText);
            }
            
            textBox.addCommand(okCommand);
            textBox.addCommand(cancelCommand);
        	break;
        default:
            break;
        }

        
        // This second switch only chooses what to display: the four TextBox modes get the TextBox,
        // and every other mode, unknown ones included, gets the Form.
        switch (mode) {
        case 9:
        case 11:
        case 13:
        case 14:
        	// MainCanvas2.midlet supplies the Display once the game has started; before that
        	// MyMidlet.instance shows the screen.
        	if (MainCanvas2.gameStarted) {
        		Display.getDisplay(MainCanvas2.midlet).setCurrent(getTextBox());
        	} else {
        		MyMidlet.instance.showScreen(getTextBox());
        	}
        	break;
        default:
        	if (MainCanvas2.gameStarted) {
        		Display.getDisplay(MainCanvas2.midlet).setCurrent(getForm());
        	} else {
        		MyMidlet.instance.showScreen(getForm());
        	}
        	
            break;
        }
    }

    /**
     * Rebuilds the Form from scratch. It clears the Form's items and resets the field to an empty
     * 16-character entry with the given constraints. It then adds OK and Cancel and appends the
     * field.
     */
    private void setupTextField(String label, int constraints){
    	getForm().deleteAll();
		
		form.removeCommand(okCommand);
		form.removeCommand(backCommand);
		
		getTextField().setMaxSize(16);

		getTextField().setString("");
	

		// Any exception from setConstraints is ignored, so the form is still built and shown.
		try {
			getTextField().setConstraints(constraints);
		} catch (Exception e) {
			
		}
	
		form.addCommand(okCommand);
		form.addCommand(cancelCommand);
		
		form.append(this.textField);
    }
    
    /**
     * OK reads the text, restores the game canvas and then notifies host; Cancel restores the
     * canvas without notifying. Other commands do nothing.
     */
    public final void commandAction(Command command, Displayable d) {
        // pressed OK or cancel
        if (command == okCommand) {
        	String s = null;
        	if(textField != null){
        		s = textField.getString();
        	}else{
        		s = textBox.getString();
        	}
        	
            if ((s != null)) {
            	boolean isOk = true;
            	if(s.length()<0){
            		this.getAlert().setTitle("错误");
                    this.getAlert().setString("长度输入过短，正确输入为5-12位之间!");

                    this.getAlert().setTimeout(2000);
                    this.getAlert().setType(AlertType.INFO);

                    // display alert, then return to the form
                    if (MainCanvas2.gameStarted) {
                        Display.getDisplay(MainCanvas2.midlet).setCurrent(this.getAlert(), form);
                    } else {
                        MyMidlet.instance.display.setCurrent(this.getAlert(), form);
                    }
                    isOk = false;
            	}	
            	
            	// The screen is switched back before host.onAction, so the host's handler runs
            	// with the canvas already current.
            	if(isOk){
                    if (MainCanvas2.gameStarted) {
                        Display.getDisplay(MainCanvas2.midlet).setCurrent(MainCanvas2.canvas);
                        MainCanvas2.canvas.setFullScreenMode(true);
                    } else {
                        MyMidlet.instance.enterFullScreen();
                    }
            		
                    if (host != null) host.onAction(this, mode);
            	}
            }
        }else if(command == cancelCommand){
        	if (MainCanvas2.gameStarted) {
                Display.getDisplay(MainCanvas2.midlet).setCurrent(MainCanvas2.canvas);
                MainCanvas2.canvas.setFullScreenMode(true);
            } else {
                MyMidlet.instance.enterFullScreen();
            }
        }
    }

    /**
     * size() is used as the insert position, so the label goes after the existing text;
     * TextBox.insert throws if the result would exceed the box's maximum size.
     */
    public final void commandAction(Command command, Item item) {
        // append the item's label to the textbox
        this.getTextBox().insert(item.getLabel(), this.getTextBox().size());
    }

}
