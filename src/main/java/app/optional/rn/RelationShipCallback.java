/*
 * Callback that receives a relationship result as a JSON string.
 */
package app.optional.rn;

public interface RelationShipCallback {
    void onRelationShipResult(String resultJson);
}
