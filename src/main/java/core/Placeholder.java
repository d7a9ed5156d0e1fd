/*
 * Empty public class in package core, with no fields or methods.
 */
package core;

public class Placeholder {
}
