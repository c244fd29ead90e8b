/*
 * Single-method callback that receives an HTTP response value of type T.
 */
package org.welnetia.framework.utils;

public interface HttpResponseCallBack<T> {
	/**
	 * 处理http返回数据
	 */
	void handler(final T t);
}
