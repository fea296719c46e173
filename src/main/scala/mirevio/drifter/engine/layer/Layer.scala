/*
 * Keeps a layer's entities and runs them each frame. update sorts them by ascending depth,
 * initializes any not yet initialized, updates them, drops dead ones and then merges the ones
 * queued by addEntity. render sorts them by descending depth before drawing. Entities added during
 * update are only updated from the next call.
 */
package mirevio.drifter
package engine
package layer

import entity.Entity
import layer.RenderType.RenderType
import math.geom.Vector2

class Layer {
	var renderType: RenderType = _
	var camera: Camera = _
	var entities = List[Entity]()
	var newObjects = List[Entity]()

	def update() {
		entities = entities.sortWith(_.depth > _.depth).reverse
		entities.foreach(e => {
			if (!e.initialized) {
				e.initialized = true
				e.init()
			}
			e.update()
		})
		entities = entities.filter(!_.dead)
		entities :::= newObjects
		newObjects = Nil
	}

	def render() {
		entities = entities.sortWith(_.depth > _.depth)
		entities.foreach(e => {
			if (!e.initialized) {
				e.initialized = true
				e.init()
			}
			e.render()
		})
	}

	def addEntity(e: Entity): Entity = {
		newObjects = e :: newObjects
		e.parent = this
		e
	}

	def addEntity(e: Entity, position: Vector2): Entity = {
		e.position = position
		addEntity(e)
	}

	def addEntity(e: Entity, position: Vector2, velocity: Vector2): Entity = {
		// Adds to the entity's existing velocity rather than replacing it.
		e.velocity += velocity
		addEntity(e, position)
	}
}
