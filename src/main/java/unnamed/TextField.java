/*
 * Editable text item whose text is held to maxLength characters, 12 unless changed. Its editing
 * flag decides which command getNodes exposes. Command 8 removes the last character while editing,
 * and every command is then passed to the inherited handling.
 */
package unnamed;

public final class TextField extends TargetWidget implements Editable {
	//implementation of an exterior editable text box Item
	private String text = "", hint = null;
	private boolean editing = false;
	private int rows = 1, maxLength = 12;
	private GameCommand viewItem = new GameCommand(3),
						editItem;
	
	public TextField() {
		new GameCommand(4);
		new GameCommand(5);
		editItem = new GameCommand(8);
		new T9KeyMapper(this);
	}
	
	public TextField(Callback listener, int commandId, String startup){
		super(listener, commandId, startup);
		new GameCommand(4);
		new GameCommand(5);
		editItem = new GameCommand(8);
		this.text = "";
		new T9KeyMapper(this); //init mapper constructor
	}
	
	public final void setText(String str){
		// Long text is cut, not rejected: with a limit of 12, a 15-character string keeps its
		// first 12 characters. A null str throws a NullPointerException.
		if(str.length() > maxLength) this.text = str.substring(0, maxLength);
		else this.text = str;
	}
	
	/**{@inheritDoc}*/
	public final int getInputMode(){ return rows; }
	
	public final void setRows(int count){
		this.rows = count;
	}
	
	public final void setMaxLength(int len){
		this.maxLength = len;
	}
	
	public final void setEditing(boolean edit){
		// Passing the current value returns early, so the owner is only notified when the flag
		// actually changes.
		if(edit == this.editing) return; //ignore equal arguments
		
		this.editing = edit;
		notifyOwner(); //update
	}

	public final GameCommand[] getNodes(int basis){
	    GameCommand[] nodes = new GameCommand[basis];
		
		// basis must be at least 3. Slot 2 gets the view command when not editing, slot 1 gets the
		// edit command when editing, and the other slots stay null.
		if(!editing)
			nodes[2] = viewItem;
		else
			nodes[1] = editItem;
		
		return nodes;
	}
		
	public final void handleEvent(GameCommand command){
		switch(command.getCommandId()){
			case 8:
				if(editing){ //remove the last character
					if(text.length() != 0){
						StringBuffer strBuffer = new StringBuffer(this.text);
						strBuffer.deleteCharAt(strBuffer.length() - 1);
						this.setText(strBuffer.toString());
					}
				}
				break;
		}
		
		super.handleEvent(command);
	}
	
	public final String toString(){
		return	getClass().getName() + "[" +
				"prevValue=" + hint +
				",value=" + text +
				",inEdit=" + editing +
				"]";
	}
}
