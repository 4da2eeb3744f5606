/*
 * Touch handler on a partner tile that loads its actor into the shared PartnerPlan card and opens
 * it in the Tip popup near the touch point, keeping it inside the window.
 */
package game.ui.role;

import com.game.wnd.GameWnd;

import data.partner.PartnerActor;

import game.ui.tip.Tip;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.base.Component;

public class RecruitPartnerClickAction extends UiAction {
	private PartnerActor actor;
	public RecruitPartnerClickAction(Component host) {
		super(host);
	}

	public PartnerActor getActor() {
		return actor;
	}

	public void setActor(PartnerActor actor) {
		this.actor = actor;
	}

	@Override
	public void execute(Event context) {
		if(this.actor!=null){
			PartnerPlan.instance.setActor(this.actor);
			TouchEvent touch=(TouchEvent) context;
			int h=360,w=360;
			Tip.Instance().setPadding(10, 10,10, 10);
			// The card goes 10 below and right of the touch unless it would overflow; for example,
			// with window height 480 and touch.y 200, 200+10+360 exceeds 480, so y becomes
			// 480-30-360=90.
			if(touch.y+10+h>GameWnd.instance.height()){
				if(touch.x+10+w>GameWnd.instance.width()){
					Tip.Instance().show(PartnerPlan.instance,GameWnd.instance.width()-w-20, GameWnd.instance.height()-30-h);
				}else{
					Tip.Instance().show(PartnerPlan.instance,touch.x+10, GameWnd.instance.height()-30-h);
				}
			}else{
				if(touch.x+10+w>GameWnd.instance.width()){
					Tip.Instance().show(PartnerPlan.instance,GameWnd.instance.width()-w-20, touch.y+10);
				}else{
					Tip.Instance().show(PartnerPlan.instance,touch.x+10, touch.y+10);
				}
			}
		}
		context.consume();
	}

}
