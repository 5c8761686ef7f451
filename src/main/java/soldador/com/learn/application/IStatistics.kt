/*
 * Contract for reporting page events and tagged log and error entries; page and tag default to
 * "default".
 */
package soldador.com.learn.application

interface IStatistics {
    fun traceEvent(page: String = "default", eventType: String, eventLevel: String, eventId: Any)
    fun log(tag: String = "default", value: Any?)
    fun error(tag: String = "default", value: Any?)
}
