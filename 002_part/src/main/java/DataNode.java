/**
 * An empty public class: instances carry no data and it defines no methods.
 */
public class DataNode {
}
