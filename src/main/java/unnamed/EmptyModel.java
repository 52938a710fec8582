package unnamed;

/**
 * 空模型
 */
public class EmptyModel {
}
