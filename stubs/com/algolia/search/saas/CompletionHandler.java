// Stand-in for the Algolia Android client's CompletionHandler: receives the answer of a search
// (content on success, error otherwise).
package com.algolia.search.saas;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(JSONObject content, AlgoliaException error);
}
