/*
 * Read-only holder for a card request's id and the cards it returned.
 */
package unnamed;

import java.util.List;

class CardResponse {
    private String requestId;
    private List<CardItem> cards;

    String getRequestId() { return requestId; }
    List<CardItem> getCards() { return cards; }
}
