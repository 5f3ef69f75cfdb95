// Stand-in for the billing service (the payment provider) that would take the money for an
// order: it can't be had, so every payment answers unpaid and nothing is paid. Nothing in the app
// sets sAnswerPaid; only code among the tests may, to reach a screen's paid branch.
package standin.billing;

public class Billing {

	private static boolean sAnswerPaid = false;

	/** Pays the order with this number and amount; answers whether it was paid. */
	public static boolean pay(String orderNo, String price) {
		return sAnswerPaid;
	}
}
