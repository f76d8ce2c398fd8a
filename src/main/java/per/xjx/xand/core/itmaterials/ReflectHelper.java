/*
 * Reflection helpers that fetch an object's class, look up declared methods, invoke them, and read
 * a generic type argument from a superclass. invoke first tries an exact lookup using the runtime
 * classes of its arguments. If that finds nothing, it falls back to findMethod, which also accepts
 * primitive and supertype parameters. Lookup failures print a stack trace and yield null rather
 * than throwing.
 */
package per.xjx.xand.core.itmaterials;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

/**
 * 反射功能<br/>
 * 常见的反射操作<br/>
 */
public class ReflectHelper {

    /**
     * 通过变量获取Class<br/>
     * 
     * @param obj 变量
     * @return 变量的Class
     * 
     */
    public static Class<?> getClass(Object obj) {
        Class cl = null;
        try {
            // Looks the class up again by name; if that throws, for example because the name
            // cannot be loaded, the result is null.
            cl = Class.forName(obj.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cl;
    }

    /**
     * 通过变量和其方法名获取其Method<br/>
     * 
     * @param obj 变量
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @return 反射用方法Method
     */
    public static Method getMethod(Object obj, String methodName, Class<?>... parameterTypes) {
        Method m = null;
        try {
            // Only methods declared on the runtime class itself are found; inherited ones fail and
            // yield null.
            m = getClass(obj).getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);// 若是被private修饰的方法则变为可访问，若是被修饰为public的方法则无影响
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * 通过类和其方法名获取其Method<br/>
     * 
     * @param cls 类
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @return 反射用方法Method
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        Method m = null;
        try {
            m = cls.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);// 若是被private修饰的方法则变为可访问，若是被修饰为public的方法则无影响
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * 通过变量和其方法名以及方法参数调用其方法<br/>
     * 
     * @param obj 变量
     * @param methodName 方法名
     * @param parameter 参数
     * @return 方法调用后的返回
     * 
     */
    public static Object invoke(Object obj, String methodName, Object... parameter) {
        Object rlt = null;
        // The runtime class of each argument is the lookup key, so a null argument throws here,
        // and passing 5 to an int parameter gives Integer.class, which the exact lookup does not
        // match.
        Class<?>[] arg = new Class[parameter.length];
        for (int i = 0; i < arg.length; i++) {
            arg[i] = parameter[i].getClass();
        }
        Method m = getMethod(obj, methodName, arg);
        if (m == null) {
            // Retries with compatibility matching when the exact parameter types matched nothing.
            m = findMethod(getClass(obj), methodName, parameter);
        }
        try {
            // If neither lookup matched, m is null; the resulting exception is caught and null is
            // returned.
            rlt = m.invoke(obj, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * 按方法名和参数兼容性查找类中声明的方法（支持基本类型和父类型参数）<br/>
     */
    private static Method findMethod(Class<?> cls, String methodName, Object[] parameter) {
        // Returns the first compatible method; getDeclaredMethods has no defined order, so among
        // several compatible overloads the one chosen is not fixed.
        for (Method c : cls.getDeclaredMethods()) {
            Class<?>[] types = c.getParameterTypes();
            if (!c.getName().equals(methodName) || types.length != parameter.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                // Maps a primitive to its wrapper: a one-element int array returns its element
                // boxed as Integer, so Integer.class is tested against the argument.
                Class<?> t = types[i].isPrimitive()
                        ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
                match = t.isInstance(parameter[i]);
            }
            if (match) {
                c.setAccessible(true);
                return c;
            }
        }
        return null;
    }

    /**
     * 通过类和其方法名以及方法参数调用其静态方法<br/>
     *
     * @param cls 类
     * @param methodName 方法名
     * @param parameter 参数
     * @return 方法调用后的返回
     *
     */
    public static Object invoke(Class<?> cls, String methodName, Object... parameter) {
        Object rlt = null;
        Class<?>[] arg = new Class[parameter.length];
        for (int i = 0; i < arg.length; i++) {
            arg[i] = parameter[i].getClass();
        }
        Method m = getMethod(cls, methodName, arg);
        if (m == null) {
            m = findMethod(cls, methodName, parameter);
        }
        try {
            // The null receiver means only static methods succeed; an instance method throws,
            // which is caught, and null is returned.
            rlt = m.invoke(null, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * 获取父类的泛型参数类型<br/>
     * 从obj的类开始沿继承链向上查找，找到直接继承superClass的类，<br/>
     * 读取其泛型父类中指定位置的泛型Class<br/>
     * 
     * @param obj 当前操作的对象
     * @param superClass 声明泛型的父类
     * @param parameterizedPosition 父类泛型的位置
     * @return 泛型属性
     */
    public static Class getParameterizedType(Object obj, Class superClass,
            int parameterizedPosition) {
        Class tmp = null;
        Class last;
        Class mClazz;
        ParameterizedType mType;
        // 获取到直接继承指定父类的Class
        do {
            last = tmp;
            if (tmp == null) {
                tmp = obj.getClass().getSuperclass();// 获取子类Class
            } else {
                tmp = last.getSuperclass();// 获取子类的父类
            }
        } while (tmp != superClass);// 直到获取到为指定的父类才停止寻找
        // A null last means the object's own class extends superClass directly, so its generic
        // superclass is read instead.
        mType = (ParameterizedType) ((last != null) ? last.getGenericSuperclass() : obj.getClass()
                .getGenericSuperclass());
        // The chosen argument must be a plain class; a parameterized argument such as List<String>
        // is not a Class, and the cast throws.
        mClazz = (Class) mType.getActualTypeArguments()[parameterizedPosition];
        return mClazz;
    }
}
