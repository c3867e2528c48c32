package com.dalmevex.mall.commercialapp.model;

/**
 * Data of CommentNumberResultModel. No caller reads a field of it, so it has none.
 */
public class CommentNumber {
}
