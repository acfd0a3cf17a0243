/*
 * Response holding a list of hot keyword strings, null until assigned.
 */
package com.velvidex.travel.response;

import java.util.List;

public class ProductMainKeyWordsSearchResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<String> hotKeywords;

}
