/*
 * Kinds of connection this package names: Ethernet, USB and RS485.
 */
package dpm.multiple;

public enum EnmBeanConnectType {
	Ethernet,//以太网
	USB,
	RS485
}
