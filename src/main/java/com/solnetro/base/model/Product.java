package com.solnetro.base.model;

/**
 * One entry of getProductList. The app reads no field of it.
 */
public class Product {
}
