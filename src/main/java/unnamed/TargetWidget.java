/*
 * Menu item that can point at a target Menu. Activating it, when it has an owner, links the target
 * and the owner as parent and child.
 */
package unnamed;

public class TargetWidget extends MenuItem {
	private Menu target;
	
	public TargetWidget() {}
	
	public TargetWidget(Callback listener, int commandId, String startup){
		super(listener, commandId, startup);
	}
	
	public final Menu getTarget(){ return target; }
	
	public final void setTarget(Menu target){
		this.target = target;
		// The target must not be null, because updateSlots is called on it right away.
		this.target.updateSlots();
	}
	
	public final void activate(){
		super.activate();
		
		if((owner != null) && (target != null)){
			target.setChild(owner);
			owner.setParent(target);
		}
	}
}
