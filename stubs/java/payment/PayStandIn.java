package payment;

/**
 * Stands in for the payment service (Alipay, which gives an order its "alipay_trade_no"); billing
 * can't be had here. pay() answers NOT paid, unless a test's own call to setAnswerForTest(true)
 * has made it answer paid.
 */
public class PayStandIn {

	static boolean answer;

	/**
	 * Pays the order of that id and amount; true when it is paid.
	 */
	public static boolean pay(String orderId, float totalPrice) {
		return answer;
	}

	public static void setAnswerForTest(boolean paid) {
		answer = paid;
	}
}
