/*
 * Holder pairing a collection id and a document id with a map of selected survey options. Fields
 * are set only in the constructor and read through getters, and the map is stored and returned as
 * the same reference, so edits on either side show on the other.
 */
package com.pellenia.floatoon.util;

import java.util.HashMap;

public class SurveyResponse {
    private String collectionId;
    private String documentId;
    private HashMap<String, Object> selectedOptionsMap;

    public SurveyResponse(String collectionId,
                          String documentId,
                          HashMap<String, Object> selectedOptionsMap) {
        this.collectionId = collectionId;
        this.documentId = documentId;
        this.selectedOptionsMap = selectedOptionsMap;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public HashMap<String, Object> getSelectedOptionsMap() {
        return selectedOptionsMap;
    }
}
