package unnamed;

public abstract class GameScreen implements GameListener {
	public void onShow() {}
	public void onHide() {}
	public void update() {}
	
	public void onKeyPressed(int keyCode) {
		//game actions mixed with raw soft/select key codes
		switch (GameCanvas.getInstance().getGameAction(keyCode)) {
		case -8:
			return;
		case -7:
			onLeftSoftKey();
			return;
		case -6:
			onRightSoftKey();
			return;
		case -5:
			onFire();
			// Fire breaks rather than returns, falling to the end like the default case.
			break;
		case 1:
			onUp();
			return;
		case 2:
			onLeft();
			return;
		case 5:
			onRight();
			return;
		case 6:
			onDown();
			return;
		case 35:
			return;
		case 42:
			return;
		default:
			break;
		}
	}
	
	public void onKeyReleased(int keyCode) {
		GameCanvas.getInstance().getGameAction(keyCode);
	}
	
	public void onKeyRepeated(int keyCode) {}

	public boolean onUp() { return false; }
	public boolean onDown() { return false; }
	public boolean onLeft() { return false; }
	public boolean onRight() { return false; }
	public boolean onFire() { return false; }
	public boolean onRightSoftKey() { return false; }
	public boolean onLeftSoftKey() { return false; }
	
	public void onActivate() {}
	public void onDeactivate() {}
}
