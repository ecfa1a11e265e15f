// Stands in for the component container and component of Firebase components.
package u3

class b_2

class c_2
