/*
 * Holds one command id and its display name, looked up in a fixed table of nine names; toString
 * prints the class name with the name in parentheses.
 */
package unnamed;

public final class GameCommand {
	private static String[] commandNames = new String[] { "CMD_SELECT", "CMD_BACK", "CMD_EXIT", "CMD_EDIT_START", "CMD_EDIT_SAVE", "CMD_EDIT_CANCEL", "CMD_SWITCH_NEXT", "CMD_SWITCH_PREV", "CMD_EDIT_CLEAR" };
	private int commandId;
	private String commandName;
	
	/**
	 * Leaves the id at 0 and the name null.
	 */
	public GameCommand() {
		
	}
	/**
	 * id must be 0 to 8, an index into commandNames; setCommandName can later replace the
	 * looked-up name.
	 */
	public GameCommand(int id) {
		this.commandId = id;
		this.commandName = commandNames[id];
	}
	public final int getCommandId() {
		return commandId;
	}
	public final String getCommandName() {
		return commandName;
	}
	public final void setCommandName(String name) {
		commandName = name;
	}
	public final String toString() {
		return new StringBuffer().append(this.getClass().getName()).append("(").append(commandName).append(")").toString();
	}


}
