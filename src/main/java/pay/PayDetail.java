/*
 * Holds one shared action that starts an SDK payment with amount 0 and consumes the triggering
 * event.
 */
package pay;

import mgui.app.action.IAction;
import mgui.app.event.Event;

import obleBex.ObleBex;

public class PayDetail
{
	public  static PayDetail instance  = new PayDetail();
	
	public IAction payAction = new IAction()
	{
		
		@Override
		public void execute(Event context)
		{
			ObleBex.pay(0);
			if(context!=null)
				context.consume();			
		}
	};
	

}
