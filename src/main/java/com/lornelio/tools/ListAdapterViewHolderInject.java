/*
 * Base holder whose subclasses bind one item to their injected views in loadData.
 */
package com.lornelio.tools;

/** 列表项的ViewHolder, 控件由ViewUtils注入 */
public abstract class ListAdapterViewHolderInject<T> {

	public abstract void loadData(T data, int position);
}
