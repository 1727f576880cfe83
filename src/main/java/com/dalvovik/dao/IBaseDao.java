package com.dalvovik.dao;

import com.dalvovik.util.PageUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Common data access of one entity class. HQL statements take positional "?" parameters, bound in
 * the order of the given values.
 */
public interface IBaseDao<T, PK extends Serializable> {

	public T getById(PK id);

	public List<T> findAll();

	public void save(T entity);

	public void saveAll(Collection<T> entities);

	public void update(T entity);

	/**
	 * Runs an HQL bulk update or delete statement and returns the number of rows it changed.
	 */
	public int update(String hql, Object[] values);

	public void delete(T entity);

	/**
	 * Runs an HQL bulk delete statement, the same way as update(hql, values).
	 */
	public int delete(String hql, Object[] values);

	public void deleteById(PK id);

	public void deleteAll(Collection<T> entities);

	public List<T> find(String hql, Object[] values);

	/**
	 * Runs a query of the form "select a as a, b as b from ..." and copies each row's aliases onto
	 * a new bean of the given class through its setters.
	 */
	public <E> List<E> find(String hql, Class<E> beanClass);

	public <E> List<E> find(String hql, Class<E> beanClass, Object[] values);

	/**
	 * The first row of the query, or null when it has none.
	 */
	public T findFirstByQuery(String hql, Object[] values);

	/**
	 * The entity the query selects, or null when there is none; with several rows, the first.
	 */
	public T findEntiry(String hql, Object[] values);

	/**
	 * Takes either a "select count(*) from ..." query or a plain "from ..." query, whose rows are
	 * then counted.
	 */
	public int getCountByHQL(String hql);

	public int getCountByHQL(String hql, Object[] values);

	/**
	 * One page of the query; pageNo counts from 1. The total count comes from the same query with
	 * its select clause, fetch keywords and order by removed.
	 */
	public PageUtil<T> pagedQuery(String hql, int pageNo, int pageSize, Object... values);

	/**
	 * One page of the query, with the total count from countHql; both take the same values.
	 */
	public PageUtil<T> pagedQuery(String countHql, String hql, int pageNo, int pageSize, Object... values);

	/**
	 * A JdbcTemplate on the DataSource of the Hibernate session factory.
	 */
	public JdbcTemplate getSimpleJdbcDaoTemp();

}
