/*
 * Reflection helpers that load classes by name, create instances through no-arg constructors, and
 * read or write JavaBean properties through getters and setters. Most failures are caught and
 * printed, so callers get null or no change instead of an exception. The bean-copy overload lists
 * the source's properties with Introspector, reads each with getProperty, and writes non-null
 * values with setProperty.
 */
package com.daltavio.wormhole.core.reflect;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WormholeReflectUtils {

    /**
     * 根据 包名.类名 获取 Class 【不创建类】
     */
    public static Class generateClass(String clazzName) {
        // Stays null for a null or empty name or for a class that cannot be found. Class.forName
        // also initializes the class it loads.
        Class clazz = null;
        if (StringUtils.isNotEmpty(clazzName)) {
            try {
                clazz = Class.forName(clazzName);
            } catch (ClassNotFoundException e) {
            }
        }
        return clazz;
    }

    /**
     * 根据 包名.类名 创建对应类的对象【无参构造函数】
     */
    public static <T> T generateObject(String clazzName) {
        Class clazz = generateClass(clazzName);
        // Unchecked, so a wrong T fails only where the caller assigns the result.
        return generateObject(clazz);
    }

    /**
     * 根据类创建对应类的对象【无参构造函数】
     */
    public static <T> T generateObject(Class clazz) {
        Object value = null;
        if (null != clazz) {
            try {
                // Needs an accessible no-arg constructor, otherwise the error is printed and null
                // is returned. Exceptions thrown by the constructor itself propagate.
                value = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) value;
    }

    public static void setProperty(Object bean, String property, Object... params) {
        PropertyDescriptor propDesc = null;
        try {
            // This constructor needs both a getter and a setter for the property. If either is
            // missing, the IntrospectionException is printed and nothing is set.
            propDesc = new PropertyDescriptor(property, bean.getClass());
            if (null != propDesc) {
                Method writeMethod = propDesc.getWriteMethod();
                // params become the setter's arguments, so a standard setter expects exactly one.
                writeMethod.invoke(bean, params);
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void setProperty(Object bean, Object propertieBean) {
        // The list includes "class" from getClass(), which has no setter, so that entry prints an
        // exception and is skipped. Target properties without a matching setter are skipped the
        // same way.
        List<String> propertyList = getPropertyList(propertieBean.getClass());
        if (null != propertyList && !propertyList.isEmpty()) {
            for (String propertyName : propertyList) {
                try {
                    Object value = getProperty(propertieBean, propertyName);
                    // Null source values are skipped, so copying {name="a", age=null} sets only
                    // name and leaves the target's age unchanged.
                    if (null != value) {
                        setProperty(bean, propertyName, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object getProperty(Object bean, String property) {
        try {
            // Requires both a getter and a setter here too, so a null result can mean a failed
            // lookup or a property whose value is null.
            PropertyDescriptor proDescriptor = new PropertyDescriptor(property, bean.getClass());
            if (null == proDescriptor) {
                return null;
            }
            Method readMethod = proDescriptor.getReadMethod();
            return readMethod.invoke(bean);
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PropertyDescriptor[] getPropertyDescriptorArray(Class clazz) {
        BeanInfo beanInfo = null;
        try {
            // Bean info covers inherited properties up to Object, including "class".
            beanInfo = Introspector.getBeanInfo(clazz);
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        if (null != beanInfo) {
            return beanInfo.getPropertyDescriptors();
        }
        return null;
    }

    public static List<String> getPropertyList(Class clazz) {
        // Always returns a list, which is empty when introspection fails.
        List<String> propertyList = new ArrayList<>();
        PropertyDescriptor[] propertyDescriptors = getPropertyDescriptorArray(clazz);
        if (null != propertyDescriptors && propertyDescriptors.length > 0) {
            for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                propertyList.add(propertyDescriptor.getName());
            }
        }
        return propertyList;
    }


}
