/*
 * Empty class with no members; Track extends it.
 */
package mirevio.drifter.engine

class Resource {

}
