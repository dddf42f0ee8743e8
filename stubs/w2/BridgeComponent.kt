// Stand-in for the outside bridge SDK's component type (no registry serves it).
package w2

interface BridgeComponent
