/*
 * Declares an empty public class with no fields or methods.
 */
package teldaria;

public class PhoneSystem
{
}
