package com.drasazo.answer.protocol;

/**
 * 回应包的基类
 * 
 *
 */
public interface BaseResponse {
}
