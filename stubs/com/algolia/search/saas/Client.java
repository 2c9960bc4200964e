// Stand-in for the Algolia Android client's Client: hands out the Index of a name. The indices
// are searched on this machine (see Index), so the app id and API key are not needed.
package com.algolia.search.saas;

public class Client {

    public Client(String applicationID, String apiKey) {
    }

    public Index getIndex(String indexName) {
        return new Index(indexName);
    }
}
