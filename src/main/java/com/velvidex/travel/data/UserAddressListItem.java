/*
 * One saved address. Equality and hash use only id, so two items with the same id but different
 * address text count as equal in contains, remove or a HashSet.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

/**
 * 常用地址列表项（usercomm/address/list.json 的 addresses 元素）。
 */
public class UserAddressListItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	public int id = 0; // 地址ID

	public int userId = 0; // 用户Id

	public String address = ""; // 地址

	public String getAddress() {
		return address;
	}

	/**
	 * 同一个ID即同一条地址（选择列表用 contains 判断是否已选）。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserAddressListItem)) {
			return false;
		}
		return id == ((UserAddressListItem) o).id;
	}

	@Override
	public int hashCode() {
		// Matches equals, since the id itself is the hash, e.g. id 42 hashes to 42.
		return id;
	}
}
