/*
 * Opens the shared MenuView at the touch point for the assigned account actor. If setActor has not
 * been called, the touch is only consumed.
 */
package game.ui.JJC;

import data.actor.AccountActor;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.base.Component;

public class HeroSelectAction extends UiAction {

    public void setActor(AccountActor actor){
        this.actor=actor;
    }

    private AccountActor actor;

    public HeroSelectAction(Component host) {
        super(host);
    }

    @Override
    public void execute(Event context) {
        if(actor!=null){
            // This cast assumes the action only receives touch events; any other event type would
            // throw ClassCastException.
            TouchEvent event = (TouchEvent)context;
            MenuView.instance.setActor(actor, event.x, event.y);
            MenuView.instance.open(true);
        }
        context.consume();
    }

    
}
