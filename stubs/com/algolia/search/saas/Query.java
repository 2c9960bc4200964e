// Stand-in for the Algolia Android client's Query: the search text, the attributes to return
// and the number of hits per page (20 unless set), as Index.searchAsync reads them.
package com.algolia.search.saas;

public class Query {

    final String query;
    String[] attributesToRetrieve;
    int hitsPerPage = 20;

    public Query(String query) {
        this.query = query;
    }

    public Query setAttributesToRetrieve(String... attributes) {
        attributesToRetrieve = attributes;
        return this;
    }

    public Query setHitsPerPage(int nbHitsPerPage) {
        hitsPerPage = nbHitsPerPage;
        return this;
    }
}
