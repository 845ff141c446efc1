/*
 * Keeps one process-wide stack of at most MAX_SIZE objects; push throws once it holds ten, and pop
 * throws when it is empty.
 */
package com.drasazo.answer.common;

import java.util.ArrayList;

/**
 * 自定义堆栈
 */
public class CustomizeActivityStack {

    static final int MAX_SIZE = 10;
    static public ArrayList<Object> objects = new ArrayList<Object>();

    /**
     * 入栈操作
     * @param obj
     * @throws Exception
     */
    static public void push(Object obj) throws Exception {
        if (isFull()) {
            throw new Exception("栈已满");
        } else {
            objects.add(obj);
        }
    }

    /**
     * 出栈操作
     * @return 出栈后的大小
     * @throws Exception
     */
    static public int pop() throws Exception {
        if (isEmpty()) {
            throw new Exception("栈为空");
        }
        // The last list element is the top, so pop removes it without returning it.
        objects.remove(objects.size() - 1);

        // Returns the size after removal, for example 2 when three objects were held.
        return objects.size();
    }

    /**
     * 判断栈是否为满
     */
    static private boolean isFull() {
        return MAX_SIZE == objects.size();
    }

    /**
     * 判断栈是否为空
     */
    static private boolean isEmpty() {
        return 0 == objects.size();
    }
}
