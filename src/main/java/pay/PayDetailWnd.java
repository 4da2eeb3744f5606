/*
 * A singleton that owns the recharge detail panel. Its constructor installs cont_pay as
 * RechargePlan's cont_detail. On first use, payAction builds the PayPpwInfo form into that panel;
 * on every use it moves RechargePlan to step 2 and shows the panel. closeAction closes
 * RechargeView.
 */
package pay;

import game.ui.pay.RechargePlan;
import game.ui.pay.RechargeView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Container;

public class PayDetailWnd
{
	public static PayDetailWnd instance = new PayDetailWnd();

	private PayPpwInfo payInfo;

	public IAction payAction = new IAction()
	{

		@Override
		public void execute(Event context)
		{
			if (payInfo == null)
			{
				payInfo = new PayPpwInfo();
				// cancelAction has to be set before initPayInfo runs, because initButton reads it
				// while wiring the back button.
				payInfo.cancelAction = closeAction;
				payInfo.initPayInfo(cont_pay);
			}
			RechargePlan.instance.step = 2;
			RechargePlan.instance.setCont_infoVisibleFalse();
			RechargePlan.instance.cont_detail.setVisible(true);
			if (context != null)
				context.consume();
		}
	};

	public IAction closeAction = new IAction()
	{

		@Override
		public void execute(Event context)
		{
			RechargeView.instance.close();
			context.consume();
		}
	};

	private Container cont_pay = new Container();

	private PayDetailWnd()
	{
		cont_pay.setFillParent(true);
		RechargePlan.instance.cont_detail = cont_pay;
		RechargePlan.instance.addCont_detail();
	}

}
