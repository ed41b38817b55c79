/*
 * SQL type by name; record equality lets tests compare types directly.
 */
package com._1c.dmf.sql;

public record SqlType(String name) {
}
