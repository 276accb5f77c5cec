package com.mob.paysdk;

/**
 * 生成支付信息的数据
 */
public class PayOrder extends Order {

	/**
	 * Null until executePay sets it from the created ticket.
	 */
	private String ticketId;
	private String orderNo;
	private String subject;
	private String body;
	private String description;
	private int amount;
	private String metadata;

	/**
	 * 获取支付金额，默认为0，单位为分。
	 *
	 * @return 支付金额，单位为分
	 * @see #setAmount(int)
	 */
	public int getAmount() {
		return safeInt(amount);
	}

	/**
	 * 获取商品详情，默认为空字符串
	 *
	 * @return 商品详情，默认为空字符串
	 * @see #setBody(String)
	 */
	public String getBody() {
		return safeString(body);
	}

	/**
	 * 获取描述信息，默认为空字符串
	 *
	 * @return 描述信息，默认为空字符串
	 * @see #setDescription(String)
	 */
	public String getDescription() {
		return safeString(description);
	}

	/**
	 * 获取扩展数据，默认为空字字符串。
	 *
	 * @return  扩展数据，默认为空字字符串
	 * @see #setMetadata(String)
	 */
	public String getMetadata() {
		return safeString(metadata);
	}

	/**
	 * 获取由应用提交的订单号，默认为空字符串
	 *
	 * @return 由应用提交的订单号，默认为空字符串
	 * @see #setOrderNo(String)
	 */
	public String getOrderNo() {
		return safeString(orderNo);
	}

	/**
	 * 获取商品名称，默认为空字符串
	 *
	 * @return 商品名称，默认为空字符串
	 * @see #setSubject(String)
	 */
	public String getSubject() {
		return safeString(subject);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTicketId() {
		// Unlike the other getters, this returns the raw field, so it is null before pay.
		return ticketId;
	}

	/**
	 * 设置订单支付的总金额，单位为分。
	 *
	 * @param amount 支付总金额，单位为分
	 */
	public void setAmount(int amount) {
		// There is no range check here; zero or negative amounts are accepted.
		this.amount = amount;
	}

	/**
	 * 设置商品详情，选填，默认为空。
	 *
	 * @param body 商品详情
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * 设置描述信息，由开发者自行定义，选填，默认为空。
	 *
	 * @param description 描述信息
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 设置扩展数据，选填，默认为空。
	 *
	 * @param metadata JSON字符串
	 */
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	/**
	 * 设置由应用提交的订单号。
	 *
	 * @param orderNo 由应用提交的订单号
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * 设置商品名称
	 *
	 * @param subject 商品名称
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Kept package-private so only executePay assigns it, after the ticket is created.
	 */
	@Override
	void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

}
