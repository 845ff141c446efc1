/*
 * Empty class with no supertype, fields or methods of its own.
 */
package com.drasazo.answer.protocol.common;

public class LocationServiceRequest
{
}
