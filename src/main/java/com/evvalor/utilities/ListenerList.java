/*
 * Fans one call out to many listeners. The list also serves as the invocation handler of a dynamic
 * proxy for the listener interface. Each call on the proxy is replayed on every element in list
 * order.
 */
package com.evvalor.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class ListenerList<Listener> extends ArrayList<Listener> implements InvocationHandler {
  private static final long serialVersionUID = -7569603754138812106L;
  private final Class<Listener> mClazz;

  public ListenerList(Class<Listener> clazz, Listener... listeners) {
    mClazz = clazz;
    for (Listener listener : listeners)
      this.add(listener);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
    Object result = null;
    for (Listener listener : this) {
      // Returns the last listener's result, or null when the list is empty; a listener that throws
      // stops the ones after it.
      result = method.invoke(listener, args);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public <T> Listener createProxy() {
    return (Listener) Proxy.newProxyInstance(this.mClazz.getClassLoader(), new Class[] { this.mClazz }, this);
  }
}
