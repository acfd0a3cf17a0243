/*
 * One saved invoice title, where getInvoice returns invoiceTitle. Equality and hash use only id,
 * so items with the same id match in contains or a HashSet even if the titles differ.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

/**
 * 常用发票抬头列表项（usercomm/invoice/list.json 的 invoices 元素）。
 */
public class UserInvoiceListItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	public int id = 0; // 发票ID

	public int userId = 0; // 用户Id

	public String invoiceTitle = ""; // 发票抬头

	public String getInvoice() {
		return invoiceTitle;
	}

	/**
	 * 同一个ID即同一个发票抬头。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserInvoiceListItem)) {
			return false;
		}
		return id == ((UserInvoiceListItem) o).id;
	}

	@Override
	public int hashCode() {
		// Matches equals, since the id itself is the hash, e.g. id 7 hashes to 7.
		return id;
	}
}
